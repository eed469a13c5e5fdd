package com.cybezo.analysis;

/**
 * The user actions that are counted in the statistics; the name is the event id sent.
 */
public enum EventType {
    Click_Goto_ShareList,
    Click_MessageList_Filter,
    Click_Share_CreateShare,
    Click_Share_Edit_Permission,
    FolderMain_create_newfolder,
    FolderMain_create_yiqixie_doc,
    FolderMain_create_yiqixie_xls,
    FolderMain_take_photo,
    FolderMain_upload_other_file,
    FolderMain_upload_photo,
    GotoPage_File_follow,
    GotoPage_Folder_follow,
    GotoPage_ShareMessage,
    Send_Invite_InsideCollaber,
    Send_Request_ShareColleagues,
    Send_Request_ShareCopyurl,
    Send_Request_ShareDingDing,
    Send_Request_ShareEmail,
    Send_Request_ShareQQ,
    Send_Request_ShareSms,
    Send_Request_ShareWX
}

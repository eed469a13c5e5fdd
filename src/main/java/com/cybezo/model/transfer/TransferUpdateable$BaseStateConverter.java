package com.cybezo.model.transfer;

/**
 * Stores a record's state as its name and reads the name back to the state constant.
 */
public class TransferUpdateable$BaseStateConverter {
    private static final BaseState[] STATES = {
            BaseState.start, BaseState.update, BaseState.success, BaseState.fault, BaseState.cancel,
            UploadRecord.State.presign_upload,
            PreviewRecord.State.repretation, PreviewRecord.State.repretation_success,
            PreviewRecord.State.repretation_fault, PreviewRecord.State.wittingDownload_copy};

    public String convertToProperty(BaseState state) {
        return state == null ? null : state.name();
    }

    /**
     * A name that is no known state gives null.
     */
    public BaseState convertToValue(String name) {
        for (BaseState state : STATES) {
            if (state.name().equals(name)) {
                return state;
            }
        }
        return null;
    }
}

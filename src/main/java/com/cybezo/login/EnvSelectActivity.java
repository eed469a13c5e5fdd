/*
 * Lets a user choose or type a server environment, made up of a product id, a login URL and an API
 * URL. The choice is written straight into ServiceConfig's static fields. Picking a preset or
 * pressing the fetch button sets the product id, shows a loading dialog and runs
 * GetXCustomsProductid in the background. On success that task fills the URL fields; on a failed
 * or empty result it restores the product id saved in onCreate. The add button needs all three
 * fields, calls ServiceConfig.init and finishes, and every finish resets NetUtils. Pressing back
 * also rolls the product id back.
 */
package com.cybezo.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.login.autocompletetext.UserNameAutoCompleteEditText;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.bridemex.ServiceConfig;

import java.util.ArrayList;
import java.util.List;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

public class EnvSelectActivity extends BaseActionBarActivity {

    /**
     * Preset list, static and shared by every instance. The list adapter reads it by position, so
     * list order is display order.
     */
    static List<EnvModel> envModels = new ArrayList<EnvModel>();

    private Button getServerButton;
    private Button addButton;
    private ListView serverList;

    UserNameAutoCompleteEditText customsProductIdEdit;
    UserNameAutoCompleteEditText loginUrlEdit;
    UserNameAutoCompleteEditText apiUrlEdit;
    private ArrayAdapter adapter;
    /**
     * One task instance, created with the activity and run again on each request.
     */
    private GetXCustomsProductid getProductIdTask = new GetXCustomsProductid(this);

    /**
     * The product id in effect when the screen opened. The back key, a failed result and a network
     * error each restore it.
     */
    String previousProductId;

    // preset server environments
    static {
        // Filled once when the class loads. Each preset gives only a name, a login URL and an id;
        // the API URL is derived later in getApiUrl.
        envModels.add(new EnvModel("master", "https://master.example/", "fangcloud"));
        envModels.add(new EnvModel("mobile", "http://mobile.example/", "fangcloud"));
        envModels.add(new EnvModel("staging", "https://staging.example/", "fangcloud"));
        envModels.add(new EnvModel("product", "https://www.example/", "fangcloud"));
        envModels.add(new EnvModel("V2_test", "https://v2.test.example/", "fangcloud_v2"));
        envModels.add(new EnvModel("V2_master", "https://v2master.example/", "fangcloud_v2"));
        envModels.add(new EnvModel("V2_production", "https://v2.example/", "fangcloud_v2"));
    }

    /**
     * An empty product field is filled from the current product id instead of overwriting it. A
     * request is made only when a product id exists; otherwise a toast is shown. requestServer
     * then reads the field again, so whichever value the field holds is the one sent.
     */
    private void applyEnvironment(String domain) {
        ServiceConfig.defaultUrl = domain;
        String customsProductId = customsProductIdEdit.getText().toString();
        if (!TextUtils.isEmpty(customsProductId)) {
            ServiceConfig.productId = customsProductId;
        }else {
            customsProductIdEdit.setText(ServiceConfig.productId);
        }
        if (ServiceConfig.productId!=null) {
            requestServer();
        }else {
            MessageToast.show(EnvSelectActivity.this, " 已修改...");
        }
    }


    private void requestServer() {
        // The id is reread from the field and trimmed, e.g. "  abc " becomes "abc". This value is
        // the one rolled back if the lookup fails.
        ServiceConfig.productId = customsProductIdEdit.getText().toString().trim();
        // The loading dialog shown here is dismissed in handleBaseUrl, on success or failure
        // alike.
        LoadingBuilder.builder().setMessage("正在请求服务器...").build().show(getSupportFragmentManager());
        TaskBuilder.getInstance().execute(getProductIdTask);
    }

    @Override
    public boolean setupActionBar() {
        ActionBarHelperNew.showTitle(this, "设置服务器参数", true);
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Placed in finish, so leaving by the add button or by back clears NetUtils state.
        NetUtils.reset();
    }

    @Override
    public void onBackPressed() {
        // Runs after the default back handling, undoing any product id tried on this screen.
        super.onBackPressed();
        /** rollback */
        ServiceConfig.productId = previousProductId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_env);
        // Snapshot for rollback, taken before any field or list action can change the product id.
        previousProductId = new String(ServiceConfig.productId);
        customsProductIdEdit = (UserNameAutoCompleteEditText) findViewById(R.id.x_customs_productid);
        // Suggestions from the known product ids appear after one typed character.
        customsProductIdEdit.setThreshold(1);
        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, CustomizedInfo.productIds);
        customsProductIdEdit.setAdapter(adapter);
        loginUrlEdit = (UserNameAutoCompleteEditText) findViewById(R.id.login_url);
        apiUrlEdit = (UserNameAutoCompleteEditText) findViewById(R.id.api_url);
        serverList = (ListView) findViewById(R.id.list);

        //request XCP via product id typed by user
        getServerButton = (Button) findViewById(R.id.btn_getserver);

        getServerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passing the current defaultUrl leaves the domain unchanged, so only the typed
                // product id is applied.
                applyEnvironment(ServiceConfig.defaultUrl);
            }
        });

        addButton = (Button) findViewById(R.id.btn_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String customsProductId = customsProductIdEdit.getText().toString();
                String loginUrl = loginUrlEdit.getText().toString();
                String apiUrl = apiUrlEdit.getText().toString();
                // All three fields must be non-empty. An empty one only shows a toast and keeps
                // the screen open.
                if (TextUtils.isEmpty(customsProductId)
                        ||TextUtils.isEmpty(loginUrl)
                        || TextUtils.isEmpty(apiUrl)) {
                    MessageToast.show(EnvSelectActivity.this, " 信息填写不完整...");
                } else {
                    ServiceConfig.init(EnvSelectActivity.this, customsProductId, loginUrl, apiUrl);
                    finish();
                }
            }
        });

        serverList.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = LayoutInflater.from(EnvSelectActivity.this);

                // A new row is inflated on every call; convertView is not reused.
                View view = inflater.inflate(R.layout.layout_env_item, null);

                TextView name = (TextView) view.findViewById(R.id.name);
                TextView loginUrl = (TextView) view.findViewById(R.id.loginUrl);
                TextView apiUrl = (TextView) view.findViewById(R.id.apiUrl);

                EnvModel item = (EnvModel) getItem(position);
                // Shows the preset name and id, e.g. "staging: " followed by that preset's id.
                name.setText(item.name + ": " + item.id);
                loginUrl.setText("login: " + item.getLoginUrl());
                apiUrl.setText("api: " + item.getApiUrl());
                return view;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return envModels.get(position);
            }

            @Override
            public int getCount() {
                // An empty or missing list shows no rows.
                return envModels == null ? 0 : envModels.size();
            }
        });

        serverList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EnvModel item = (EnvModel) parent.getItemAtPosition(position);
                customsProductIdEdit.setText(item.id);
                loginUrlEdit.setText(item.getLoginUrl());
                apiUrlEdit.setText(item.getApiUrl());
                // Fills all three fields from the preset before the request. The request then
                // replaces the URL fields with what the server returns, if it succeeds.
                ServiceConfig.productId = item.id;
                requestServer();
            }
        });
    }

    /**
     * A preset environment. apiUrl is never set by the constructor, so the API URL is derived from
     * the login URL.
     */
    static class EnvModel {
        String name;
        String loginUrl;
        String id;

        String apiUrl;

        EnvModel(String name, String loginUrl, String id) {
            this.name = name;
            this.loginUrl = loginUrl;
            this.id = id;
        }

        public String getLoginUrl() {
            if (!loginUrl.endsWith("/")) {
                loginUrl += "/";
            }
            return loginUrl;
        }

        public String getApiUrl() {
            if (TextUtils.isEmpty(apiUrl))
                return getLoginUrl() + "api/";
            if (!apiUrl.endsWith("/"))
                apiUrl += "/";
            return apiUrl;
        }
    }

    /**
     * 第一次尝试请求xcp ，根据‘产品代号’获取url
     */
    class GetXCustomsProductid extends BaseProcessable {
        final EnvSelectActivity activity;
        GetXCustomsProductid(EnvSelectActivity activity){
            this.activity=activity;
        }

        @Override
        protected Object doInBackground(ProcessParam param) {
            // The work done off the UI thread; its result goes to onSuccess.
            return fetchBaseUrl(param);
        }

        protected void handleBaseUrl(ProcessParam param, final DataTypes.BaseUrl url) {
            // The result is applied on the UI thread because it touches views and the loading
            // dialog.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null result or one without success keeps the typed URLs and restores the
                    // earlier product id.
                    if (url != null && url.success) {
                        activity.loginUrlEdit.setText(url.base_login_url);
                        activity.apiUrlEdit.setText(url.base_api_url);
                    } else {
                        ServiceConfig.productId = activity.previousProductId;
                    }
                    LoadingBuilder.dismiss(activity.getSupportFragmentManager());
                }
            });

        }

        @Override
        protected void onSuccess(ProcessParam param, Object t) {
            handleBaseUrl(param, (DataTypes.BaseUrl) t);
        }

        protected DataTypes.BaseUrl fetchBaseUrl(ProcessParam param) {
            // On a network error the product id is restored before the callback returns false.
            return NetworkManager.getInstance((Context) activity).getBaseUrl(new ExceptionHandleCallBack() {
                @Override
                public boolean handleException(NetworkException excep) {
                    ServiceConfig.productId = activity.previousProductId;
                    return false;
                }
            });
        }

    }

}

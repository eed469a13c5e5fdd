package com.cybezo.login.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.framework.BaseFragment;
import com.cybezo.mingyuan.R;

/**
 * The login screen of builds whose login is the server's web page (CustomizedInfo.isHybridLogin):
 * its buttons open the login page or the register page in WebPageLoadActivity.
 */
public class HybridLoginFragment extends BaseFragment {
    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hybrid_login, null);
        view.findViewById(R.id.hybrid_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage("login");
                // Back from the web login page opens this screen anew.
                getBaseActivity().finish();
            }
        });
        view.findViewById(R.id.hybrid_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage("register");
            }
        });
        return view;
    }

    private void openWebPage(String page) {
        Intent intent = new Intent(getContext(), com.cybezo.login.WebPageLoadActivity.class);
        // The intent that opened the login screen goes on, for the redirect after login.
        if (getActivity().getIntent().getExtras() != null) {
            intent.putExtras(getActivity().getIntent().getExtras());
        }
        startActivity(intent.putExtra("to_page", page));
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
}

/*
 * Collects an email, a password and, when withNickname is set, a nickname, and hands them to the
 * hosting LoginActivity. Without a nickname the email field starts with the last logged-in email
 * from the database handler. With a nickname the title switches to sign-up and the name field is
 * shown. Input goes on to insertUser only when the checked fields are not empty.
 */
package com.daltator.activity.login;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.UserInfoDTO;

/**
 * Email login dialog (email, password); Fm_dlg_RegisterToFandom asks the nickname too (an email with a
 * name signs up). Problems are shown in tvInvalidInfo: an empty field here, the server's answer by
 * LoginActivity.insertUser.
 */
public class Fm_dlg_Login extends DialogFragment implements View.OnClickListener {

    /**
     * Must be set before onCreateView runs, as the subclass constructor does, because the title,
     * the name field and the email prefill are chosen there.
     */
    protected boolean withNickname = false;
    private EditText etEmail, etName, etPassword;
    private TextView tvInvalidInfo;

    public Fm_dlg_Login() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dlg_login, container, false);
        etEmail = (EditText) v.findViewById(R.id.etEmail);
        etName = (EditText) v.findViewById(R.id.etName);
        etPassword = (EditText) v.findViewById(R.id.etPassword);
        tvInvalidInfo = (TextView) v.findViewById(R.id.tvInvalidInfo);
        v.findViewById(R.id.butOk).setOnClickListener(this);

        if (withNickname) {
            ((TextView) v.findViewById(R.id.tvTitle)).setText(R.string.login_signup);
            etName.setVisibility(View.VISIBLE);
        } else {
            etEmail.setText(DBHandler.getInstance().getLastLoginedEmail());
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        UserInfoDTO userInfoDTO = new UserInfoDTO();
        // The email and the nickname are trimmed, so spaces alone count as empty, while the
        // password is kept as typed.
        userInfoDTO.email = etEmail.getText().toString().trim();
        userInfoDTO.password = etPassword.getText().toString();
        if (withNickname)
            userInfoDTO.name = etName.getText().toString().trim();

        // The name check rejects only the empty string, which the trimmed nickname gives when its
        // field is blank.
        if (userInfoDTO.email.length() == 0 || userInfoDTO.password.length() == 0 || "".equals(userInfoDTO.name)) {
            tvInvalidInfo.setVisibility(View.VISIBLE);
            tvInvalidInfo.setText(R.string.login_fillEveryField);
            return;
        }
        ((LoginActivity) getActivity()).insertUser(userInfoDTO, tvInvalidInfo);
    }
}

package com.daltator.activity.login;

/**
 * Email sign-up dialog: Fm_dlg_Login with the nickname.
 */
public class Fm_dlg_RegisterToFandom extends Fm_dlg_Login {

    public Fm_dlg_RegisterToFandom() {
        withNickname = true;
    }
}

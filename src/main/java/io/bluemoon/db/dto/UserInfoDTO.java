package io.bluemoon.db.dto;

/** The signed-in user (or the account being signed in) as the server knows it. */
public class UserInfoDTO {
    public enum LoginType { Email, Facebook, GooglePlus }

    public long userIndex;
    public String email, password, name, imgUrl, fbAccessToken, googleId;
    public LoginType loginType = LoginType.Email;
}

/*
 * Turns a core UserInfo into a CUserInfo whose fields carry numeric login and third-party type
 * codes for JSON output through Gson. convert copies the identity fields, chooses loginType from
 * the source's type and thirdType, and rebuilds the third-party list as ThirdUser objects, with
 * each type name passed through ConvertUtil.clientToServer. The @SerializedName annotations fix
 * each field's JSON key, so renaming a Java field does not change the output.
 */
package com.wellevia.global.bridge.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.wellevia.global.bridge.LogHelper;
import com.wellevia.global.bridge.commom.Constant;
import com.wellevia.global.bridge.until.ConvertUtil;
import com.wellevia.global.core.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class CUserInfo {
    @SerializedName("uid")
    @Expose
    private String uid;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("avatar")
    @Expose
    private String avatar;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("inheritCode")
    @Expose
    private String inheritCode;
    @SerializedName("loginType")
    @Expose
    private int loginType;
    @SerializedName("thirdUsers")
    @Expose
    private List<ThirdUser> thirdUsers;


    /**
     * Returns null for null input; otherwise logs the source at debug level and builds a new
     * object from it.
     */
    public static CUserInfo convert(UserInfo userInfo){
        if(userInfo == null){
            return null;
        }
        LogHelper.d(userInfo.toString());
        CUserInfo cUserInfo = new CUserInfo();
        cUserInfo.uid = userInfo.getUid();
        cUserInfo.token = userInfo.getToken();
        cUserInfo.name = userInfo.getName();
        cUserInfo.avatar = userInfo.getAvatar();
        cUserInfo.inheritCode = userInfo.getInheritCode();
        // Type "ge" wins over thirdType. Otherwise a null thirdType means type itself is parsed as
        // a number, so "8" gives 8 but "fb" throws NumberFormatException. A non-null thirdType is
        // mapped instead, so "google" gives 2 and an unknown name gives -1.
        if("ge".equals(userInfo.getType())){
            cUserInfo.loginType = Constant.GUEST;
        }else{
            if(userInfo.getThirdType() == null){
                cUserInfo.loginType = Integer.parseInt(userInfo.getType());
            }else{
                cUserInfo.loginType = ConvertUtil.clientToServer(userInfo.getThirdType());
            }
        }
        // thirdUsers is always a list, empty when the source has none, never null.
        List<ThirdUser> thirdUserList = new ArrayList<>();
        if(userInfo.getThirdUsers() != null) {
            for (UserInfo.ThirdUser thirdUser : userInfo.getThirdUsers()) {
                ThirdUser cThirdUser = new ThirdUser();
                cThirdUser.setUid(thirdUser.getUid());
                cThirdUser.setUsername(thirdUser.getUsername());
                cThirdUser.setThirdId(thirdUser.getThirdId());
                cThirdUser.setAvatar(thirdUser.getAvatar());
                // An unknown name maps to -1, and the string is then parsed instead, so a bare
                // code like "6" passes through as 6 while "abc" throws NumberFormatException; a
                // null thirdType makes the switch throw NullPointerException.
                int thirdTypeCode = ConvertUtil.clientToServer(thirdUser.getThirdType());
                if(thirdTypeCode == -1){
                    cThirdUser.setThirdType(Integer.parseInt(thirdUser.getThirdType()));
                }else{
                    cThirdUser.setThirdType(thirdTypeCode);
                }
                thirdUserList.add(cThirdUser);
            }
        }
        cUserInfo.thirdUsers = thirdUserList;
        return cUserInfo;
    }

    /**
     * 第三方账号信息
     */
    public static class ThirdUser {
        @SerializedName("uid")
        @Expose
        public String uid;
        @SerializedName("username")
        @Expose
        public String username;
        @SerializedName("thirdType")
        @Expose
        public int thirdType;
        @SerializedName("thirdId")
        @Expose
        public String thirdId;
        @SerializedName("avatar")
        @Expose
        public String avatar;

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setThirdType(int thirdType) {
            this.thirdType = thirdType;
        }

        public void setThirdId(String thirdId) {
            this.thirdId = thirdId;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    @Override
    public String toString() {
        return "CUserInfo{" +
                "uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", avatar='" + avatar + '\'' +
                ", name='" + name + '\'' +
                ", inheritCode=" + inheritCode +
                ", loginType=" + loginType +
                ", thirdUsers=" + thirdUsers +
                '}';
    }
}

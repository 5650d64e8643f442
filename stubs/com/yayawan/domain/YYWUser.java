// Stand-in for the Kgame channel SDK (com.yayawan): the signed-in user.
package com.yayawan.domain;

public class YYWUser {
    public String uid;
    public String userName;
    public String token;

    @Override
    public String toString() {
        return "YYWUser{uid=" + uid + ", userName=" + userName + "}";
    }
}

/* Stand-in for the myTarget SDK's validator of the ads com.my.target.i loads (see b_2). */
package com.my.target;

public class k implements d_2<cx> {
    public static k h() {
        return new k();
    }
}

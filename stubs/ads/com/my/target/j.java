/* Stand-in for the myTarget SDK's parser of the ads com.my.target.i loads (see b_2). */
package com.my.target;

public class j implements c_2<cx> {
    public static j f() {
        return new j();
    }
}

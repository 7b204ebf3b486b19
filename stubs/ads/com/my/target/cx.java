/* Stand-in for the myTarget SDK's loaded ad section of the kind com.my.target.i loads (see b_2). */
package com.my.target;

public class cx extends cv {
}

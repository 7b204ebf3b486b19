/* Stand-in for the myTarget SDK's ad validator type (see b_2). */
package com.my.target;

public interface d_2<T extends cv> {
}

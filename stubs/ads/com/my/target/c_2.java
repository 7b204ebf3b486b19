/* Stand-in for the myTarget SDK's response parser type (see b_2). */
package com.my.target;

public interface c_2<T extends cv> {
}

/* Stand-in for the myTarget SDK's ad request item (see b_2). */
package com.my.target;

public class bz {
}

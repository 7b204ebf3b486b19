/* Stand-in for the myTarget SDK's ad slot (see b_2). */
package com.my.target;

public class a_2 {
}

/* Stand-in for the myTarget SDK's loaded ad section (see b_2). */
package com.my.target;

public class cv {
}

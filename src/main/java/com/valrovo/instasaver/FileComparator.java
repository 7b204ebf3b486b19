/*
 * Orders files latest-modified first. Swapping the arguments to Long.compare reverses the natural
 * ascending order.
 */
package com.valrovo.instasaver;

import java.io.File;
import java.util.Comparator;

/**
 * Orders saved files newest first.
 */
class FileComparator implements Comparator<File> {

    @Override
    public int compare(File first, File second) {
        return Long.compare(second.lastModified(), first.lastModified());
    }
}

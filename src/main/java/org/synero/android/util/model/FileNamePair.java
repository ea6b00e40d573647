/*
 * Pairs a string key with a File by passing both to the NamePair constructor.
 */
package org.synero.android.util.model;

import java.io.File;

public class FileNamePair extends NamePair<File> {
    public FileNamePair(String key, File value) {
        super(key, value);
    }
}

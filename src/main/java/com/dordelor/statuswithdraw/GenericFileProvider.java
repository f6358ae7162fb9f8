package com.dordelor.statuswithdraw;

import android.support.v4.content.FileProvider;

/**
 * Provide Generic / Common functionality of {@link FileProvider}.
 */
public class GenericFileProvider extends FileProvider {
}

/*
 * An empty subclass of the support library's FileProvider, so all of its behaviour is inherited.
 */
package com.myapp.Cute.Heart.Wallpapers;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}

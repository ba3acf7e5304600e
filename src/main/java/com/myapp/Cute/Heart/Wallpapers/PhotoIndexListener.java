package com.myapp.Cute.Heart.Wallpapers;

/**
 * Told which thumbnail position was tapped.
 */
public interface PhotoIndexListener {
    void openDetail(int index);
}

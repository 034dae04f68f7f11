/*
 * A plain mutable record of one video file's fields, with no accessors.
 */
package com.meltalia.domain;

/**
 * video file entity
 *
 */
public class VideoEntity {
    public int ID;
    public String title;
    public int duration;
    public int size;
    public String filePath;
}

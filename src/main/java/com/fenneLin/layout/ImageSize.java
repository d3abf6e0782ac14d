package com.fenneLin.layout;

/** The pixel size of a picture in a book, read once from its file and kept by path. */
final class ImageSize {
    int width;
    int height;
}

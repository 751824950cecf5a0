package com.sydato.models;

import java.util.ArrayList;

/**
 * The renditions of one image in different sizes, as the server lists them.
 */
public class ImageSet extends ArrayList<Image> {
}

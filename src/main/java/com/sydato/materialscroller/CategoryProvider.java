package com.sydato.materialscroller;

/**
 * Names the section (e.g. the initial letter) a list row belongs to.
 */
public interface CategoryProvider {
    String getCategoryForPosition(int position);
}

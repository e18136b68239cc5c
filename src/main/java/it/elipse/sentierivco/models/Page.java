package it.elipse.sentierivco.models;

import android.graphics.drawable.AnimationDrawable;

/**
 * A page of a scroll screen or a row of a table: a title, a description and an optional frame
 * animation.
 */
public class Page {
    private String title;
    private String description;
    private AnimationDrawable animationDrawable;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AnimationDrawable getAnimationDrawable() {
        return animationDrawable;
    }

    public void setAnimationDrawable(AnimationDrawable animationDrawable) {
        this.animationDrawable = animationDrawable;
    }
}

/*
 * Holds splash-screen settings as a mutable, serializable bean: int durations, Techniques choices
 * for the logo and title animations, and int values for images and reveal coordinates. Setters
 * store their arguments as given, with no checks, and getters return the fields unchanged.
 */
package com.jalnolor.shecare.main;

import com.daimajia.androidanimations.library.Techniques;

import java.io.Serializable;

/**
 * Serializable works here because every field is an int or a Techniques enum value.
 */
public class SplashConfig implements Serializable {
    private int animCircularRevealDuration;
    /**
     * Stays null until it is set, and so does animTitleTechnique; the int fields default to 0.
     */
    private Techniques animLogoSplashTechnique;
    private int animLogoSplashDuration;
    private Techniques animTitleTechnique;
    private int animTitleDuration;
    private int backgroundImg;
    private int imgDetails;
    private int logoSplash;
    private int revealFlagX;
    private int revealFlagY;

    public int getAnimCircularRevealDuration() {
        return this.animCircularRevealDuration;
    }

    public Techniques getAnimLogoSplashTechnique() {
        return this.animLogoSplashTechnique;
    }

    public int getAnimLogoSplashDuration() {
        return this.animLogoSplashDuration;
    }

    public int getAnimTitleDuration() {
        return this.animTitleDuration;
    }

    public Techniques getAnimTitleTechnique() {
        return this.animTitleTechnique;
    }

    public int getBackgroundImg() {
        return this.backgroundImg;
    }

    public int getImgDetails() {
        return this.imgDetails;
    }

    public int getLogoSplash() {
        return this.logoSplash;
    }

    public int getRevealFlagX() {
        return this.revealFlagX;
    }

    public int getRevealFlagY() {
        return this.revealFlagY;
    }

    public void setAnimCircularRevealDuration(int animCircularRevealDuration) {
        this.animCircularRevealDuration = animCircularRevealDuration;
    }

    /**
     * A null argument is accepted and stored as it is.
     */
    public void setAnimLogoSplashTechnique(Techniques animationsType) {
        this.animLogoSplashTechnique = animationsType;
    }

    public void setAnimLogoSplashDuration(int animLogoSplashDuration) {
        this.animLogoSplashDuration = animLogoSplashDuration;
    }

    public void setAnimTitleDuration(int animTitleDuration) {
        this.animTitleDuration = animTitleDuration;
    }

    public void setAnimTitleTechnique(Techniques animationsType) {
        this.animTitleTechnique = animationsType;
    }

    public void setBackgroundImg(int backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public void setImgDetails(int imgDetails) {
        this.imgDetails = imgDetails;
    }

    public void setLogoSplash(int logoSplash) {
        this.logoSplash = logoSplash;
    }

    public void setRevealFlagX(int revealFlagX) {
        this.revealFlagX = revealFlagX;
    }

    public void setRevealFlagY(int revealFlagY) {
        this.revealFlagY = revealFlagY;
    }
}

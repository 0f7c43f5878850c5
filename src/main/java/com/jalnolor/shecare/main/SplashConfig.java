package com.jalnolor.shecare.main;

import com.daimajia.androidanimations.library.Techniques;

import java.io.Serializable;

/**
 * Holds splash animation settings. Unset fields stay 0 or null, and no setter checks its value.
 */
public class SplashConfig implements Serializable {
    private int animCircularRevealDuration;
    /**
     * Serializing this object also needs the values stored in both technique fields to be
     * serializable.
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

    public void setAnimCircularRevealDuration(int i) {
        this.animCircularRevealDuration = i;
    }

    public void setAnimLogoSplashTechnique(Techniques animationsType) {
        this.animLogoSplashTechnique = animationsType;
    }

    public void setAnimLogoSplashDuration(int i) {
        this.animLogoSplashDuration = i;
    }

    public void setAnimTitleDuration(int i) {
        this.animTitleDuration = i;
    }

    public void setAnimTitleTechnique(Techniques animationsType) {
        this.animTitleTechnique = animationsType;
    }

    public void setBackgroundImg(int i) {
        this.backgroundImg = i;
    }

    public void setImgDetails(int i) {
        this.imgDetails = i;
    }

    public void setLogoSplash(int i) {
        this.logoSplash = i;
    }

    public void setRevealFlagX(int i) {
        this.revealFlagX = i;
    }

    public void setRevealFlagY(int i) {
        this.revealFlagY = i;
    }
}

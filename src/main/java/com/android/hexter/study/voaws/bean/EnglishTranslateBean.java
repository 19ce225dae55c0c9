/*
 * Plain holder for three strings, paragraph, phoetic and explains, each with a getter and setter
 * and no checks, so unset fields stay null.
 */
package com.android.hexter.study.voaws.bean;

public class EnglishTranslateBean {
    String paragraph;
    String phoetic;
    String explains;

    public String getParagraph() {
        return paragraph;
    }

    public void setParagraph(String paragraph) {
        this.paragraph = paragraph;
    }

    public String getPhoetic() {
        return phoetic;
    }

    public void setPhoetic(String phoetic) {
        this.phoetic = phoetic;
    }

    public String getExplains() {
        return explains;
    }

    public void setExplains(String explains) {
        this.explains = explains;
    }
}

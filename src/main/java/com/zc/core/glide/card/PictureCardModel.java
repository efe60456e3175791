/*
 * Glide model for a card image, holding the pictures to render and the card detail. equals and
 * hashCode compare both fields by value, so two models with equal lists and equal details count as
 * the same request.
 */
package com.zc.core.glide.card;

import norletia.base.model.CardProvide;

import com.norletia.base.db.picture.Picture;

import java.util.List;
import java.util.Objects;

public class PictureCardModel {

    private List<Picture> pictures;
    private CardProvide.Detail detail;

    public PictureCardModel(List<Picture> pictures, CardProvide.Detail detail) {
        this.pictures = pictures;
        this.detail = detail;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    /**
     * Changing either field after the model has been placed in a hash-based collection changes its
     * hashCode, and lookups can then miss it.
     */
    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }

    public CardProvide.Detail getDetail() {
        return detail;
    }

    public void setDetail(CardProvide.Detail detail) {
        this.detail = detail;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PictureCardModel that = (PictureCardModel) o;
        return Objects.equals(pictures, that.pictures) &&
                Objects.equals(detail, that.detail);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pictures, detail);
    }
}

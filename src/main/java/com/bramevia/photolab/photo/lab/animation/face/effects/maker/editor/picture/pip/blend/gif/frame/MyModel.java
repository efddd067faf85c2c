package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

/**
 * One catalog entry: an effect (id, two thumbnail URLs and the URL of what the effect needs) or a
 * sticker (id and url only).
 */
public class MyModel {
    /**
     * Names the downloaded effect: the GIF frame folder, or "<id>.png".
     */
    private String id;
    /**
     * Empty for entries without a url, such as Photo Filters.
     */
    private String url;
    /**
     * thumbImage is what the selection grid shows.
     */
    private String thumbImage;
    private String thumbEffect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public String getThumbEffect() {
        return thumbEffect;
    }

    public void setThumbEffect(String thumbEffect) {
        this.thumbEffect = thumbEffect;
    }
}

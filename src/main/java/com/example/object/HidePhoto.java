/*
 * Plain record for one hidden media item, holding its path, name, type, timing, rotation, dates,
 * album link and resolution as strings or ints. Duration exists twice, as duration and as
 * durationmilisecond, both stored as text with no conversion between them in this class. Equality
 * is decided by the item's name alone, so two records with different paths but the same name count
 * as equal, for example in List.contains or List.remove. toString dumps every field for logging.
 */
package com.example.object;

public class HidePhoto {
    public String imagepath;
    public String imagenamae,type;
    public String duration;
    /**
     * Stored as an int; this class applies no range check, so any rotation value a caller sets is
     * kept as is.
     */
    public int rotate;
    public String createddate;
    public String addeddate;
    public String albumname;
    public String albumid;
    public String resolution;
    /**
     * Millisecond duration kept as a String, separate from duration; setters do not keep the two
     * in sync.
     */
    public String durationmilisecond;

    @Override
    public String toString() {
        return "HidePhoto{" +
                "imagepath='" + imagepath + '\'' +
                ", imagenamae='" + imagenamae + '\'' +
                ", type='" + type + '\'' +
                ", duration='" + duration + '\'' +
                ", rotate=" + rotate +
                ", createddate='" + createddate + '\'' +
                ", addeddate='" + addeddate + '\'' +
                ", albumname='" + albumname + '\'' +
                ", albumid='" + albumid + '\'' +
                ", resolution='" + resolution + '\'' +
                ", durationmilisecond='" + durationmilisecond + '\'' +
                '}';
    }

    public String getDurationmilisecond() {
        return durationmilisecond;
    }

    public void setDurationmilisecond(String durationmilisecond) {
        this.durationmilisecond = durationmilisecond;
    }

    public String getResolution() {        return resolution;    }

    public void setResolution(String resolution) {        this.resolution = resolution;    }

    public String getAlbumid() {        return albumid;    }

    public void setAlbumid(String albumid) {        this.albumid = albumid;    }

    public String getAlbumname() {        return albumname;    }

    public void setAlbumname(String albumname) {        this.albumname = albumname;    }

    public String getAddeddate() {        return addeddate;    }

    public void setAddeddate(String addeddate) {        this.addeddate = addeddate;    }

    public String getCreateddate() {        return createddate;    }

    public void setCreateddate(String createddate) {        this.createddate = createddate;    }

    public int getRotate() {        return rotate;    }

    public void setRotate(int rotate) {        this.rotate = rotate;    }

    public String getDuration() {        return duration;    }

    public void setDuration(String duration) {        this.duration = duration;    }

    public String getType() {        return type;    }

    public void setType(String type) {        this.type = type;    }

    public String getImagenamae() {        return imagenamae;    }

    public void setImagenamae(String imagenamae) {  this.imagenamae = imagenamae;    }

    public String getImagepath() {    return imagepath;    }

    public void setImagepath(String imagepath) {        this.imagepath = imagepath;    }

    @Override
    public boolean equals(Object obj) {
        // Matches on imagenamae only. This object's imagenamae must be non-null, since
        // getImagenamae().equals is called on it directly; a null name on the other object just
        // yields false.
        if (obj!=null&&obj instanceof HidePhoto) return getImagenamae().equals(((HidePhoto)obj).getImagenamae()) ;else return false; }
}

package com.example.object;

import java.io.Serializable;

/**
 * One photo or video of the stored lists. albumtype is "0" for a photo and "1" for a video.
 * Two entries are equal when their paths are equal, so a probe holding only a path finds an entry.
 */
public class PhotosData implements Serializable {
    public String imagepath, imageName, albumtype;
    public int rotate;
    public String createddate, addeddate;
    public String albumname, albumid;
    public String resolution, duration;
    public long durationmilisecond;
    public int type, viewType;

    public PhotosData() {
    }

    public String getImagepath() {        return imagepath;    }

    public void setImagepath(String imagepath) {        this.imagepath = imagepath;    }

    public String getImageName() {        return imageName;    }

    public void setImageName(String imageName) {        this.imageName = imageName;    }

    public String getAlbumtype() {        return albumtype;    }

    public void setAlbumtype(String albumtype) {        this.albumtype = albumtype;    }

    public int getRotate() {        return rotate;    }

    public void setRotate(int rotate) {        this.rotate = rotate;    }

    public String getCreateddate() {        return createddate;    }

    public void setCreateddate(String createddate) {        this.createddate = createddate;    }

    public String getAddeddate() {        return addeddate;    }

    public void setAddeddate(String addeddate) {        this.addeddate = addeddate;    }

    public String getAlbumname() {        return albumname;    }

    public void setAlbumname(String albumname) {        this.albumname = albumname;    }

    public String getAlbumid() {        return albumid;    }

    public void setAlbumid(String albumid) {        this.albumid = albumid;    }

    public String getResolution() {        return resolution;    }

    public void setResolution(String resolution) {        this.resolution = resolution;    }

    public String getDuration() {        return duration;    }

    public void setDuration(String duration) {        this.duration = duration;    }

    public long getDurationmilisecond() {        return durationmilisecond;    }

    public void setDurationmilisecond(long durationmilisecond) {        this.durationmilisecond = durationmilisecond;    }

    public int getType() {        return type;    }

    public void setType(int type) {        this.type = type;    }

    public int getViewType() {        return viewType;    }

    public void setViewType(int viewType) {        this.viewType = viewType;    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PhotosData)) return false;
        String other = ((PhotosData) obj).imagepath;
        return imagepath == null ? other == null : imagepath.equals(other);
    }

    @Override
    public int hashCode() {
        return imagepath == null ? 0 : imagepath.hashCode();
    }

    @Override
    public String toString() {
        return "PhotosData{" +
                "imagepath='" + imagepath + '\'' +
                ", imageName='" + imageName + '\'' +
                ", albumtype='" + albumtype + '\'' +
                ", rotate=" + rotate +
                ", albumname='" + albumname + '\'' +
                ", albumid='" + albumid + '\'' +
                '}';
    }
}

/*
 * Serializable holder for one album's metadata and its optional photo list, with public fields
 * that also have matching getters and setters. Equality depends only on the album id, so two
 * instances with different names or counts still compare equal when their ids match. toString
 * prints every field, including the nested photo list.
 */
package com.example.object;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumData implements Serializable {
    public String albumname,albumtype,albumpath,albumid;
    /**
     * Numeric cover identifier; the only long field, and it is set through setCoverId despite the
     * capitalized name.
     */
    public long    CoverId;
    public int     albumphotocount,rotate;
    public String setaddeddate;
    /**
     * Null until setPhotosDatas is called, because neither constructor nor field initializer
     * creates a list.
     */
    public ArrayList<PhotosData> photosDatas;
    /**
     * Defaults to 1 for every new instance; setType overrides it.
     */
    public int type=1;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AlbumData() {
    }

    public String getAlbumtype() {            return albumtype;        }

    public void setAlbumtype(String albumtype) {        this.albumtype = albumtype;    }

    public int getRotate() {        return rotate;    }

    public void setRotate(int rotate) {        this.rotate = rotate;    }

    public String getSetaddeddate() {        return setaddeddate;    }

    public void setSetaddeddate(String setaddeddate) {        this.setaddeddate = setaddeddate;    }

    public int getAlbumphotocount() {        return albumphotocount;    }

    public void setAlbumphotocount(int albumphotocount) {        this.albumphotocount = albumphotocount;    }

    public ArrayList<PhotosData> getPhotosDatas() {        return photosDatas;    }

    public void setPhotosDatas(ArrayList<PhotosData> photosDatas) {        this.photosDatas = photosDatas;    }

    public long getCoverId() {        return CoverId;    }

    public void setCoverId(long coverId) {        CoverId = coverId;    }

    public String getAlbumid() {        return albumid;    }

    public void setAlbumid(String albumid) {        this.albumid = albumid;    }

    public String getAlbumname() {        return albumname;    }

    public void setAlbumname(String albumname) {        this.albumname = albumname;    }

    public String getAlbumpath() {        return albumpath;    }

    public void setAlbumpath(String albumpath) {        this.albumpath = albumpath;    }


    @Override
    public boolean equals(Object obj) {
        // Compares albumid only. A null id on this object makes equals false even against itself,
        // while a null id on the other object simply fails String.equals.
        if (obj!=null&&obj instanceof AlbumData&&getAlbumid()!=null)return getAlbumid().equals(((AlbumData)obj).getAlbumid()) ;else return false; }

    @Override
    public String toString() {
        return "AlbumData{" +
                "albumname='" + albumname + '\'' +
                ", albumtype='" + albumtype + '\'' +
                ", albumpath='" + albumpath + '\'' +
                ", albumid='" + albumid + '\'' +
                ", CoverId=" + CoverId +
                ", albumphotocount=" + albumphotocount +
                ", setaddeddate='" + setaddeddate + '\'' +
                ", rotate=" + rotate +
                ", photosDatas=" + photosDatas +
                ", type=" + type +
                '}';
    }
}

/*
 * Pairs an image path with a rotation value; equality is decided by the path alone, so a list can
 * hold at most one entry per path when callers check contains before adding.
 */
package com.example.object;

public class RotationData {
    public String Imagepath;
    public int rotation;

    @Override
    public String toString() {
        return "RotationData{" +
                "Imagepath='" + Imagepath + '\'' +
                ", rotation=" + rotation +
                '}';
    }

    public RotationData() {
    }

    public String getImagepath() {        return Imagepath;    }

    public void setImagepath(String imagepath) {        Imagepath = imagepath;    }

    public int getRotation() {        return rotation;    }

    public void setRotation(int rotation) {        this.rotation = rotation;    }

    @Override
    public boolean equals(Object obj) {
        // This object's Imagepath must be non-null because equals is invoked on it; the rotation
        // value is ignored in the comparison.
        if (obj!=null&&obj instanceof RotationData) return getImagepath().equals(((RotationData)obj).getImagepath()) ;else return false; }
}

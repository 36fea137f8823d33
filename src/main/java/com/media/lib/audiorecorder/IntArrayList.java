/*
 * Grows a primitive int array on demand so ints can be appended without boxing, and hands out a
 * trimmed copy of the filled part.
 */
package com.media.lib.audiorecorder;

public class IntArrayList {
    private int[] data;
    private int size;

    public IntArrayList() {
        this.data = new int[100];
        this.size = 0;
    }

    public void add(int value) {
        try {
            // Grows only when full; since capacity starts at 100, size is never 0 here and
            // doubling always enlarges it, e.g. 100 to 200.
            if (this.data.length == this.size) {
                this.grow();
            }
            this.data[this.size] = value;
            ++this.size;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public int get(int index) {
        return this.data[index];
    }

    /**
     * Copies only the first size entries, so callers cannot change this list through the returned
     * array.
     */
    public int[] getData() {
        int[] data = new int[this.size];
        try {
            for (int i = 0; i < this.size; ++i) {
                data[i] = this.data[i];
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }

    public void clear() {
        // Drops the old array and restores the starting capacity of 100 instead of keeping a grown
        // one.
        this.data = new int[100];
        this.size = 0;
    }

    public int size() {
        return this.size;
    }

    private void grow() {
        try {
            int[] data = this.data;
            this.data = new int[this.size * 2];
            for (int i = 0, count = data.length; i < count; ++i) {
                this.data[i] = data[i];
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

/*
 * Keeps a fixed-size sliding window of integer samples with a running sum, so the average of the
 * last capacity samples comes without re-adding them.
 */
package com.baijiayun.bjyrtcengine.Tools;

import com.baijiayun.utils.LogUtil;

import java.util.ArrayList;

public class QualityInspectionArray {
    private int mCurAverage = 0;
    private int mSize;
    private int mSum;
    private ArrayList<Integer> mContainer;

    public QualityInspectionArray(int capacity) {
        mSize = capacity;
        mSum = 0;
        mContainer = new ArrayList<>(capacity);
    }

    /**
     * Fills until capacity is reached, then drops the oldest sample, adds the newest and adjusts
     * mSum by the difference. Example with capacity 3: 4, 5, 6 give a sum of 15; adding 9 removes
     * the 4 and the sum becomes 20.
     */
    public void add(int i) {
        if (mContainer.size() < mSize) {
            LogUtil.i("q", "QualityInspectionArray mContainer add: " + mContainer.size() + " mSize: " + mSize);
            mContainer.add(i);
            mSum += i;
        } else {
            int tobeRemove = mContainer.get(0);
            mContainer.remove(0);
            mContainer.add(i);
            mSum = mSum + i - tobeRemove;
        }

        // A negative sum, reachable only through negative samples or int overflow, discards the
        // whole window, so averaging starts again from empty.
        if (mSum < 0){
            LogUtil.i("q", "QualityInspectionArray mSum: " + mSum + " statsCode: " + i);
            mSum = 0;
            mContainer.clear();
        }
    }

    public void clear(){
        if (mContainer != null){
            mContainer.clear();
            mSum = 0;
        }
    }

    //average -1 leak of information
    int getAverage() {
        // Integer division truncates: a sum of 20 over 3 samples gives 6.
        if (mContainer.size() < mSize) {
            LogUtil.i("q","QualityInspectionArray mContainer: " + mContainer.size() + " mSize: " + mSize);
            return -1;
        }

        return  mSum / mContainer.size();
    }
}

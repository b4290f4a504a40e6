/*
 * A stroke chunk whose identity is its group id plus its sequence number, so equal chunks collapse
 * in sets and maps whatever their shapeId or points.
 */
package com.baijiayun.videoplayer;

/**
 * A chunk of a stroke that is still being drawn: the chunks of one group join, in sequence
 * order, into the stroke. Two chunks are the same when group and sequence are.
 */
public class AppendShape extends BaseShape {
    public int sequence;
    public boolean smooth;

    public AppendShape(String shapeId, String groupId) {
        super(shapeId, groupId);
    }

    /**
     * Takes the other chunk's identity, kind and paint (not its points).
     */
    public void copyFrom(AppendShape other) {
        shapeId = other.shapeId;
        groupId = other.groupId;
        type = other.type;
        text = other.text;
        sequence = other.sequence;
        smooth = other.smooth;
        // Points are left untouched, so this chunk keeps its own geometry while taking the other's
        // look.
        paint.set(other.paint);
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AppendShape && groupId != null && groupId.equals(((AppendShape) obj).groupId)
                && sequence == ((AppendShape) obj).sequence;
    }

    @Override
    public int hashCode() {
        // Matches equals: the hash is groupId's hash times 31 plus sequence, so chunks 0, 1 and 2
        // of one group hash to consecutive values.
        return (groupId == null ? 0 : groupId.hashCode()) * 31 + sequence;
    }
}

/*
 * Keeps a static stack of frames for nested notifications, shared by every caller. push starts a
 * frame with an id, a count and a cursor index set to 0, and pop drops the top frame. The count
 * methods adjust every active frame with a matching id. Frames are reused, so each push must be
 * matched by one pop.
 */
package com.melnodex.opreatv.base.messagemgr;

import com.melnodex.base.log.AppLog;

import java.util.ArrayList;

public class MessageStack {

    public static final class MessageFrame {

        public int id;
        public int index;
        public int count;

    }

    private static final int capacity = 2;
    /**
     * Two frames are allocated up front. push adds a new frame, and logs the nesting depth, only
     * when depth reaches the list size.
     */
    private static ArrayList<MessageFrame> frames = new ArrayList<MessageFrame>(capacity);
    static {
        for(int i=0; i<capacity; i++){
            frames.add(new MessageFrame());
        }
    }
    
    private static int depth;

    public static void incrementCount(int id){
        for(int i=0; i<depth; i++){
            MessageFrame frame=frames.get(i);
            if(frame.id==id){
                frame.count++;
            }
        }
    }

    public static void decrementCount(int id, int index){
        for(int i=0; i<depth; i++){
            MessageFrame frame=frames.get(i);
            if(frame.id==id){
                frame.count--;
                // Removing an item at or before the cursor moves the cursor back by one. For
                // example, a cursor at 3 with a removal at 1 becomes 2.
                if(index<=frame.index){
                    frame.index--;
                }
            }
        }
    }

    public static void pop(){
        depth--;
    }

    public static MessageFrame push(int id, int count){
        MessageFrame frame;
        if(depth==frames.size()){
            frame=new MessageFrame();
            frames.add(frame);
            AppLog.q("MessageManager","同步通知嵌套达到"+(depth+1)+"层");
        }else{
            frame=frames.get(depth);
        }
        frame.id=id;
        frame.index=0;
        frame.count=count;
        depth++;
        return frame;
    }
}

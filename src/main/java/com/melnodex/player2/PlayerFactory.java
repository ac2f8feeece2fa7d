/*
 * Static entry points returning the service-backed player or the activity-launching player.
 */
package com.melnodex.player2;

public class PlayerFactory {
 public static Player getDuoPlayer(){
     return DuoPlayer.getInstance();
 }
 
 public static Player getActivityPlayer(){
     return VideoActivityPlayer.getInstance();
 }
}

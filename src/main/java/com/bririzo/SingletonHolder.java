/*
 * Holds one public static instance field that any code may read or reassign.
 */
package com.bririzo;

public class SingletonHolder {

    public static SingletonHolder instance;

}

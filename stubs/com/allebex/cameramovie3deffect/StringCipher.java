/*
 * Stand-in for the app's string cipher, which hides the ad service's address. It decodes nothing:
 * decrypt answers with the address of the ad service stand-in (stubs/adservice) from the system
 * property adservice.url, e.g. http://localhost:8080/ (ending in "/", since paths are appended).
 */
package com.allebex.cameramovie3deffect;

public class StringCipher {

    public static StringCipher create(String password, String salt, byte[] iv) {
        return new StringCipher();
    }

    public String decrypt(String encoded) {
        return System.getProperty("adservice.url");
    }
}

/*
 * Maps the integer codes for resource kinds to enum constants and back; valueOf(int) returns null
 * for any code not listed, such as 0x03.
 */
package com.telnodex.zyagcommonapi;

enum  ZYAGCommonApiResourceType {
    Image(0x00),
    Text(0x01),
    ImageAndText(0x02),
    HTML(0x04);

    int _value;

    ZYAGCommonApiResourceType(int value) {
        _value = value;
    }


    public static ZYAGCommonApiResourceType valueOf(int value) {
        switch (value) {
            case 0x00: return Image;
            case 0x01: return Text;
            case 0x02: return ImageAndText;
            case 0x04: return HTML;
        }
        return null;
    }


    public int getValue() {
        return _value;
    }
}

package com.welnerix.paperback.custompreferences;

public final class ImagePreference extends IconPreference
{
}

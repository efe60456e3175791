package com.artifex.mupdfdemo;

/**
 * Stand-in for MuPDF's Hit (native viewer, not served): what a tap on a page landed on.
 */
public enum Hit {
    Nothing, Annotation
}

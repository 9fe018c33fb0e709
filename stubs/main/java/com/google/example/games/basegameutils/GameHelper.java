package com.google.example.games.basegameutils;

/** Stand-in for Play Games' GameHelper (stubs/, see README): MainActivity only declares a field of it. */
public class GameHelper {
}

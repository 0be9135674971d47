/* Stand-in for the native "game" library (the cocos2d-x engine and game code): empty, so it loads. */

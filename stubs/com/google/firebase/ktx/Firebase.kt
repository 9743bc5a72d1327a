// Stand-in for Firebase's Kotlin entry point, the object that its extensions hang on.
package com.google.firebase.ktx

object Firebase

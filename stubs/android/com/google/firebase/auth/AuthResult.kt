package com.google.firebase.auth

// Stand-in for Firebase Authentication's sign-in result, which no registry here serves: only the
// result type of the sign-in Tasks; the app reads the user from FirebaseAuth.currentUser.

class AuthResult internal constructor()

package com.google.firebase.auth

// Stand-in for Firebase Authentication's token result, which no registry here serves.

class GetTokenResult internal constructor(val token: String?)

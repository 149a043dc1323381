/*
 * Declares istakip, an empty class with no members.
 */
package com.example.deo

class istakip

package com.lenovo.artlock;

public final class R {
}

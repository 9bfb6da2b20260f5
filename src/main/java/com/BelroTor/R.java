package com.BelroTor;

public final class R {
}

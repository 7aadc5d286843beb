package com.maiy.sdk.domain;

public class PaymentErrorMsg {
}

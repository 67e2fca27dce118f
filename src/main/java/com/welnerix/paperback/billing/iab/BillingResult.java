package com.welnerix.paperback.billing.iab;

/**
 * Outcome of a billing operation: a response code and a message naming it.
 */
public final class BillingResult {
   final int response;
   public final String message;

   public BillingResult(int response, String message) {
      this.response = response;
      if(message != null && message.trim().length() != 0) {
         this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
      } else {
         this.message = IabHelper.getResponseDesc(response);
      }
   }

   public boolean isSuccess() {
      return this.response == 0;
   }

   public boolean isFailure() {
      return !isSuccess();
   }

   @Override
   public String toString() {
      return "BillingResult: " + this.message;
   }
}

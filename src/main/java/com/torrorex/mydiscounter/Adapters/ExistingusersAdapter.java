/*
 * Shows one row per ExistingusersModel with its email in an editable field, and sends an email
 * change to the server. Tapping edit enables and focuses the field and gives the update button its
 * listener. The update listener checks the text against emailPattern; when it fully matches, it
 * builds the edit_user_member URL from the row's user id, parent id and new email and runs
 * editabletask. That task shows the server's message as a toast and reopens HomeActivity with
 * position 1122. The URL, the email and the response are adapter fields shared by the listener and
 * the task.
 */
package com.torrorex.mydiscounter.Adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.DataModels.ExistingusersModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExistingusersAdapter extends RecyclerView.Adapter<ExistingusersAdapter.MyViewHolder> {
    Context context;
    ArrayList<ExistingusersModel> items;

    public ExistingusersAdapter(Context context, ArrayList<ExistingusersModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Each id equals its position, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Both listeners capture this model, so the ids placed in the URL belong to the row bound
        // here.
        final ExistingusersModel model = items.get(position);

        holder.emailField.setText(model.getExistingemailid());

        // The update listener is attached only when edit is tapped. Until then, this adapter gives
        // the update button no action, also when the view showed another member before.
        holder.updateButton.setOnClickListener(null);
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("dbghjkdh" + model.getExistingemailid());
                // Focus, focusability and enabled state are set together so that the field accepts
                // typing once edit is tapped.
                holder.emailField.requestFocus();
                holder.emailField.setFocusable(true);
                holder.emailField.setEnabled(true);
                holder.updateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newEmail = holder.emailField.getText().toString();
                        if (!newEmail.matches(emailPattern)) {
                            Toast.makeText(context, "Please Enter Valid Email id", Toast.LENGTH_SHORT).show();
                        } else {

                            System.out.println("hdgfhgdsfg " + holder.emailField.getText().toString());
                            // Query values are appended exactly as they were typed.
                            updateUrl = MainService.url + "webservices/edit_user_member?user_id=" + model.getExistinguserid() + "&parent_user_id=" + model.getExistingparentid() + "&email=" + newEmail;
                            new editabletask().execute(updateUrl);

                        }


                    }
                });
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.existinguserslist, parent, false);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView editButton, updateButton;
        EditText emailField;

        public MyViewHolder(View view) {
            super(view);

            emailField = view.findViewById(R.id.emailidusers);
            editButton = view.findViewById(R.id.editusers);
            updateButton = view.findViewById(R.id.updateusers);


        }
    }

    /**
     * Sends the edit request off the main thread and reports the result on it.
     */
    private class editabletask extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            // Cleared so that a failed request does not show the previous update's message.
            message = null;
        }

        @Override
        protected String doInBackground(String... args) {

            // Reads the updateUrl field, which holds the URL that was passed to execute.
            editResponseJson = jsonparserget.makeHttpRequest(updateUrl);
            editResponseText = editResponseJson.toString();

            System.out.println("edituserresponse: " + editResponseText);


            return editResponseText;
        }

        @Override
        protected void onPostExecute(String result) {
            // When a response is present, the toast and the return to HomeActivity happen whatever
            // value status holds; status is stored but not tested here.
            if (editResponseJson != null) {

                try {

                    status = editResponseJson.getInt("status");
                    message = editResponseJson.getString("message");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                Intent intent=new Intent(context,HomeActivity.class);
                intent.putExtra("position",1122);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        }

    }
    ProgressDialog progressDialog;

    JSONObject editResponseJson = null;
    /**
     * Written by the update listener and the task, and holding the values from the most recent
     * update.
     */
    String updateUrl, editResponseText, newEmail, message;
    int status;
    /**
     * Letters, digits, dot, underscore and hyphen before "@", then two or more dot-separated labels
     * of letters, digits and hyphens.
     */
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
}

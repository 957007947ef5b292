/*
 * Runs the sign-up screen: it collects name, email, password and phone from text fields, plus a
 * state and a constituency from two linked spinners, and posts them to the register endpoint.
 * Choosing a state position rebuilds the constituency spinner's adapter from a fixed list for that
 * position. The register button checks that all six values are non-empty, then sends a Volley POST
 * while a non-cancelable progress dialog is shown. The reply decides whether to move on to the
 * login screen or show the server's message. A session flag already set to logged in sends the
 * user to the main screen.
 */
package com.bravalia.dmj.connect;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views and helpers for one registration screen; the session manager and SQLite handler
 * are built in onCreate from the application context.
 */
public class RegisterActivity extends AppCompatActivity {
    private static final String TAG = RegisterActivity.class.getSimpleName();
    private Button btnRegister;
    private Button btnLinkToLogin;
    private EditText inputFullName;
    private EditText inputEmail;
    private EditText inputPassword;
    private EditText inputPhone;
    private Spinner spinnerState;
    private Spinner spinnerConstituency;
    private ProgressDialog pDialog;
    private SessionManager session;
    private SQLiteHandler db;
    /**
     * Static, so it is shared by every instance of this activity; it keeps the array assigned by
     * the last state selection, which becomes the constituency spinner's data.
     */
    private static String[] constituency;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        inputFullName = findViewById(R.id.name);
        inputEmail = findViewById(R.id.email);
        inputPassword = findViewById(R.id.password);
        inputPhone = findViewById(R.id.phone_number);

        spinnerState = findViewById(R.id.spinner1);
        spinnerConstituency = findViewById(R.id.spinner2);

        btnRegister = findViewById(R.id.btnRegister);
        btnLinkToLogin = findViewById(R.id.btnLinkToLoginScreen);

        // Progress dialog
        pDialog = new ProgressDialog(this);
        // Non-cancelable so the user cannot dismiss the progress dialog with back while the
        // request runs; in this class only hideDialog closes it.
        pDialog.setCancelable(false);

        // Session manager
        session = new SessionManager(getApplicationContext());

        // SQLite database handler
        db = new SQLiteHandler(getApplicationContext());

        // Check if user is already logged in or not
        if (session.isLoggedIn()) {
            // User is already logged in. Take him to main activity
            Intent intent = new Intent(RegisterActivity.this, Main_LogIn.class);
            startActivity(intent);
            finish();
        }

        // Register Button Click event
        btnRegister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                checkValidation();
            }
        });

        // Link to Login Screen
        btnLinkToLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Finishing after starting the login screen removes this screen from the back
                // stack, so going back from login does not return to the form.
                Intent i = new Intent(getApplicationContext(),
                        LoginActivity.class);
                startActivity(i);
                finish();
            }
        });

        // Each state selection replaces the constituency array and sets a new adapter on the
        // second spinner, so its choices always follow the current state position.
        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position index alone picks the list, e.g. position 0 yields 25 names and
                // position 1 yields 2. The state spinner's entry order must match these indexes,
                // since no names are compared. The branches are separate ifs covering 0 to 31, so
                // any other position leaves the previous array in place.
                if(i == 0){
                    constituency = new String[]{"Araku","Srikakulam","Vizianagaram","Visakhapatnam","Anakapalli","Kakinada","Amalapuram",
                            "Rajahmundry","Narasapuram","Eluru","Machilipatnam","Vijayawada","Guntur","Narasaraopet","Bapatla","Ongole",
                            "Nandyal","Kurnool","Anantapur","Hindupur","Kadapa","Nellore","Tirupati","Rajampet","Chittoor"};
                }
                if(i == 1){
                    constituency = new String[]{"Arunachal East","Arunachal West"};
                }
                if(i == 2){
                    constituency = new String[]{"Autonomous District","Barpeta","Dhubri","Dibrugarh","Gauhati","Jorhat","Kaliabor",
                            "Karimganj","Kokrajhar","Lakhimpur","Mangaldoi","Nowgong","Silchar","Tezpur"};
                }
                if(i == 3){
                    constituency = new String[]{"Valmiki Nagar","Paschim Champaran","Purvi Champaran","Sheohar","Sitamarhi","Madhubani",
                            "Jhanjharpur","Supaul","Araria","Kishanganj","Katihar","Purnia","Madhepura","Darbhanga","Muzaffarpur","Vaishali","Gopalganj",
                            "Siwan","Maharajganj","Saran","Hajipur","Ujiarpur","Samastipur","Begusarai","Khagaria","Bhagalpur","Banka","Munger","Nalanda",
                            "Patna Sahib","Pataliputra","Arrah","Buxar","Sasaram","Karakat","Jahanabad","Aurangabad","Gaya","Nawada","Jamui"};
                }
                if(i == 4){
                    constituency = new String[]{"Sarguja","Raigarh","Janjgir","Korba","Bilaspur","Rajnandgaon","Durg","Raipur","Mahasamund",
                            "Bastar","Kanker"};
                }
                if(i == 5){
                    constituency = new String[]{"North Goa","South Goa"};
                }
                if(i == 6){
                    constituency = new String[]{"Kachchh","Banaskantha","Patan","Mahesana","Sabarkantha","Gandhinagar","Ahmedabad East","Ahmedabad West",
                            "Surendranagar","Rajkot","Porbandar","Jamnagar","Junagadh","Amreli","Bhavnagar","Anand","Kheda","Panchmahal",
                            "Dahod","Vadodara","Chhota Udaipur","Bharuch","Bardoli","Surat","Navsari","Valsad"};
                }
                if(i == 7){
                    constituency = new String[]{"Ambala","Kurukshetra","Sirsa","Hissar","Karnal","Sonipat",
                            "Rohtak","Bhiwani\u2013Mahendragarh","Gurgaon","Faridabad"};
                }
                if(i == 8){
                    constituency = new String[]{"Kangra","Mandi","Hamirpur","Shimla"};
                }
                if(i == 9){
                    constituency = new String[]{"Baramulla","Srinagar","Anantnag","Ladakh","Udhampur","Jammu"};
                }
                if(i == 10){
                    constituency = new String[]{"Rajmahal","Dumka","Godda","Chatra","Kodarma","Giridih","Dhanbad",
                            "Ranchi","Jamshedpur","Singhbhum","Khunti","Lohardaga","Palamau","Hazaribagh"};
                }
                if(i == 11){
                    constituency = new String[]{"Chikkodi","Belagavi","Bagalkot","Bijapur","Kalaburagi","Raichur","Bidar","Koppal","Bellary","Haveri",
                            "Dharwad","Uttara Kannada","Davanagere","Shimoga","Udupi Chikmagalur","Hassan","Dakshina Kannada","Chitradurga","Tumkur","Mandya","Mysore",
                            "Chamarajanagar","Bangalore Rural","Bangalore North","Bangalore Central","Bangalore South","Chikballapur","Kolar"};
                }
                if(i == 12){
                    constituency = new String[]{"Kasaragod","Kannur","Vatakara","Wayanad","Kozhikode","Malappuram","Ponnani","Palakkad","Alathur","Thrissur",
                            "Chalakudy","Ernakulam","Idukki","Kottayam","Alappuzha","Mavelikara","Pathanamthitta","Kollam","Attingal","Thiruvananthapuram"};
                }
                if(i == 13){
                    constituency = new String[]{"Morena","Bhind","Gwalior","Guna","Sagar","Tikamgarh","Damoh","Khajuraho","Satna","Rewa","Sidhi","Shahdol",
                            "Jabalpur","Mandla","Balaghat","Chhindwara","Hoshangabad","Vidisha","Bhopal","Rajgarh","Dewas","Ujjain","Mandsaur","Ratlam",
                            "Dhar","Indore","Khargone","Khandwa","Betul"};
                }
                if(i == 14){
                    constituency = new String[]{"Nandurbar","Dhule","Jalgaon","Raver","Buldhana","Akola","Amravati","Wardha","Ramtek","Nagpur",
                            "Bhandara\u2013Gondiya","Gadchiroli\u2013Chimur","Chandrapur","Yavatmal\u2013Washim","Hingoli","Nanded","Parbhani","Jalna",
                            "Aurangabad","Dindori","Nashik","Palghar","Bhiwandi","Kalyan","Thane","Mumbai North","Mumbai North West","Mumbai North East","Mumbai North Central",
                            "Mumbai South Central","Mumbai South","Raigad","Maval","Pune","Baramati","Shirur","Ahmednagar","Shirdi","Beed","Osmanabad","Latur","Solapur",
                            "Madha","Sangli","Satara","Ratnagiri\u2013Sindhudurg","Kolhapur","Hatkanangle"};
                }
                if(i == 15){
                    constituency = new String[]{"Inner Manipur","Outer Manipur"};
                }
                if(i == 16){
                    constituency = new String[]{"Shillong","Tura"};
                }
                if(i == 17){
                    constituency = new String[]{"Mizoram"};
                }
                if(i == 18){
                    constituency = new String[]{"Nagaland"};
                }
                if(i == 19){
                    constituency = new String[]{"Bargarh","Sundargarh","Sambalpur","Keonjhar","Mayurbhanj","Balasore","Bhadrak","Jajpur","Dhenkanal","Bolangir",
                            "Kalahandi","Nabarangpur","Kandhamal","Cuttack","Kendrapara","Jagatsinghpur","Puri","Bhubaneswar","Aska","Berhampur","Koraput"};
                }
                if(i == 20){
                    constituency = new String[]{"Gurdaspur","Amritsar","Khadoor Sahib","Jalandhar","Hoshiarpur","Anandpur Sahib","Ludhiana","Fatehgarh Sahib",
                            "Faridkot","Firozpur","Bathinda","Sangrur","Patiala"};
                }
                if(i == 21){
                    constituency = new String[]{"Ganganagar","Bikaner","Churu","Jhunjhunu","Sikar","Jaipur Rural","Jaipur","Alwar","Bharatpur","Karauli\u2013Dholpur",
                            "Dausa","Tonk\u2013Sawai Madhopur","Ajmer","Nagaur","Pali","Jodhpur","Barmer","Jalore","Udaipur","Banswara","Chittorgarh","Rajsamand","Bhilwara","Kota","Jhalawar\u2013Baran"};
                }
                if(i == 22){
                    constituency = new String[]{"Sikkim"};
                }
                if(i == 23){
                    constituency = new String[]{"Thiruvallur","Chennai North","Chennai South","Chennai Central","Sriperumbudur","Arakkonam" ,"Krishnagiri","Dharmapuri",
                            "Tiruvannamalai","Arani","Villupuram","Kallakurichi","Salem","Namakkal","Erode","Tiruppur","Nilgiris","Coimbatore","Pollachi","Dindigul",
                            "Karur","Tiruchirappalli","Perambalur","Cuddalore","Chidambaram","Mayiladuturai","Nagapattinam","Thanjavur","Sivaganga","Madurai","Theni",
                            "Virudhunagar","Ramanathapuram","Thoothukudi","Tenkasi","Tirunelveli","Kanyakumari"};
                }
                if(i == 24){
                    constituency = new String[]{"Adilabad","Peddapalle","Karimnagar","Nizamabad","Zahirabad","Medak","Malkajgiri","Secunderabad","Hyderabad","Chevella",
                            "Mahbubnagar","Nagarkurnool","Nalgonda","Bhongir","Warangal","Mahabubabad","Khammam"};
                }
                if(i == 25){
                    constituency = new String[]{"Tripura West","Tripura East"};
                }
                if(i == 26){
                    constituency = new String[]{"Saharanpur","Kairana","Muzaffarnagar","Bijnor","Nagina","Moradabad","Rampur","Sambhal","Amroha","Meerut","Baghpat",
                            "Ghaziabad","Gautam Buddha Nagar","Bulandshahr","Aligarh","Hathras","Mathura","Agra","Fatehpur Sikri","Firozabad","Mainpuri","Etah","Badaun",
                            "Aonla","Bareilly","Pilibhit","Shahjahanpur","Kheri","Dhaurahra","Sitapur","Hardoi","Misrikh","Unnao","Mohanlalganj","Lucknow","Rae Bareli",
                            "Amethi","Sultanpur","Pratapgarh","Farrukhabad","Etawah","Kannauj","Kanpur Urban","Akbarpur","Jalaun","Jhansi","Hamirpur","Banda","Fatehpur",
                            "Kaushambi","Phulpur","Allahabad","Barabanki","Faizabad","Ambedkar Nagar","Bahraich","Kaiserganj","Shrawasti","Gonda","Domariyaganj","Basti",
                            "Sant Kabir Nagar","Maharajganj","Gorakhpur","Kushi Nagar","Deoria","Bansgaon","Lalganj","Azamgarh","Ghosi","Salempur","Ballia","Jaunpur","Machhlishahr",
                            "Ghazipur","Chandauli","Varanasi","Bhadohi","Mirzapur","Robertsganj"};
                }
                if(i == 27){
                    constituency = new String[]{"Tehri Garhwal","Garhwal","Almora","Nainital\u2013Udhamsingh Nagar","Haridwar"};
                }
                if(i == 28){
                    constituency = new String[]{"Cooch Behar","Alipurduars","Jalpaiguri","Darjeeling","Raiganj","Balurghat","Maldaha Uttar","Maldaha Dakshin","Jangipur",
                            "Baharampur","Murshidabad","Krishnanagar","Ranaghat","Bangaon","Barrackpur","Dum Dum","Barasat","Basirhat","Jaynagar","Mathurapur","Diamond Harbour",
                            "Jadavpur","Kolkata Dakshin","Kolkata Uttar","Howrah","Uluberia","Srerampur","Hooghly","Arambag","Tamluk","Kanthi","Ghatal","Jhargram","Medinipur",
                            "Purulia","Bankura","Bishnupur","Bardhaman Purba","Bardhaman\u2013Durgapur","Asansol","Bolpur","Birbhum"};
                }
                if(i == 29){
                    constituency = new String[]{"Narela","Burari","Timarpur","Adarsh Nagar","Badli","Rithala","Bawana","Mundka","Kirari","Sultan Pur Majra",
                            "Nangloi Jat","Mangol Puri","Rohini","Shalimar Bagh","Shakur Basti","Tri Nagar","Wazirpur","Model Town","Sadar Bazar","Chandni Chowk","Matia Mahal",
                            "Ballimaran","Karol Bagh","Patel Nagar","Moti Nagar","Madipur","Rajouri Garden","Hari Nagar","Tilak Nagar","Janakpuri","Vikaspuri","Uttam Nagar",
                            "Dwarka","Matiala","Najafgarh","Bijwasan","Palam","Delhi Cantonment","Rajinder Nagar","New Delhi","Jangpura","Kasturba Nagar","Malviya Nagar","R K Puram",
                            "Mehrauli","Chhatarpur","Deoli","Ambedkar Nagar","Sangam Vihar","Greater Kailash","Kalkaji","Tughlakabad","Badarpur","Okhla","Trilokpuri","Kondli","Patparganj",
                            "Laxmi Nagar","Vishwas Nagar","Krishna Nagar","Gandhi Nagar","Shahdara","Seemapuri","Rohtas Nagar","Seelampur","Ghonda","Babarpur","Gokalpur","Mustafabad","Karawal Nagar"};
                }
                if(i == 30){
                    constituency = new String[]{"Chandigarh"};
                }
                if(i == 31){
                    constituency = new String[]{"Mannadipet","Thirubuvanai","Ossudu","Mangalam","Villianur","Ozhukarai","Kadirkamam","Indira Nagar",
                            "Thattanchavady","Kamaraj Nagar","Kalapet","Lawspet","Muthialpet","Raj Bhavan","Oupalam","Orleampeth","Nellithope","Mudaliarpet",
                            "Ariankuppam","Manavely","Embalam","Nettapakkam","Bahour","Nedungadu","Thirunallar","Karaikal North","Karaikal South","Neravy T R Pattinam",
                            "Mahe","Yanam"};
                }

                // The adapter wraps whatever array constituency holds now and uses the same row
                // layout for both the closed view and the drop-down list.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>
                        (getApplicationContext(),R.layout.spinner_dropdown_item, constituency);
                adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                spinnerConstituency.setAdapter(adapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Runs only when the state spinner reports no selection; it shows a hint and
                // leaves the constituency list as it was.
                Toast.makeText(RegisterActivity.this,"Click State and Constituency", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Trims the four text inputs and reads the selected spinner items as text. Registration starts
     * only when all six strings are non-empty; otherwise a toast is shown and nothing is sent. For
     * example, a name of three spaces trims to an empty string and fails the check.
     */
    private void checkValidation(){
        String name = inputFullName.getText().toString().trim();
        String email = inputEmail.getText().toString().trim();
        String password = inputPassword.getText().toString().trim();
        String phone = inputPhone.getText().toString().trim();
        String state = spinnerState.getSelectedItem().toString();
        // This local variable shadows the static constituency field, so it holds the single chosen
        // item rather than the whole list.
        String constituency = spinnerConstituency.getSelectedItem().toString();

        if (!name.isEmpty() && !email.isEmpty() && !password.isEmpty() && !phone.isEmpty() && !state.isEmpty() && !constituency.isEmpty()) {
            registerUser(name, email, password, phone, state, constituency);
        } else {
            Toast.makeText(getApplicationContext(),
                    "Please enter your details!", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Shows the progress dialog, then queues a POST whose form fields are the six arguments. They
     * are final so the anonymous getParams can read them when Volley builds the body. The outcome
     * is handled by the response or error listener, and each of them closes the dialog.
     */
    private void registerUser(final String name, final String email, final String password, final String phone, final String state, final String constituency) {
        String tag_string_req = "req_register";

        pDialog.setMessage("Registering ...");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Register Response: " + response);
                // The dialog is closed before parsing, so it goes away even when the body is not
                // valid JSON and the catch below runs.
                hideDialog();

                try {
                    JSONObject jObj = new JSONObject(response);
                    // The reply must be a JSON object with a boolean error field; a missing field
                    // or a non-JSON body throws JSONException, and the user then sees no message.
                    boolean error = jObj.getBoolean("error");
                    if (!error) {
                        // On success the reply must also carry uid and a user object with name,
                        // email and created_at. Any missing key throws before the toast, so the
                        // screen stays open.
                        String uid = jObj.getString("uid");

                        JSONObject user = jObj.getJSONObject("user");
                        String name = user.getString("name");
                        String email = user.getString("email");
                        String created_at = user.getString("created_at");

                        Toast.makeText(getApplicationContext(), "User successfully registered. Try login now!", Toast.LENGTH_LONG).show();

                        // Launch login activity
                        Intent intent = new Intent(
                                RegisterActivity.this,
                                LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // Error occurred in registration. Get the error
                        // message
                        String errorMsg = jObj.getString("error_msg");
                        // The server's error_msg is shown as sent, and the form stays filled so
                        // the user can correct it and press register again.
                        Toast.makeText(getApplicationContext(),
                                errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed to the error stream; the dialog is already
                    // hidden by this point.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for transport failures and error status codes; the message is
                // logged and shown, then the dialog is closed.
                Log.e(TAG, "Registration Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {

            // Volley calls getParams while building the POST body and sends these pairs
            // form-encoded, one entry per argument of registerUser.
            @Override
            protected Map<String, String> getParams() {
                // Posting params to register url
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", name);
                params.put("email", email);
                params.put("password", password);
                params.put("phone", phone);
                params.put("state", state);
                params.put("constituency", constituency);

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Checks isShowing first, so a second call while the dialog is already up does nothing.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses only if showing, so both listeners can call it without error even after the dialog
     * has closed.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Replaces the default back action with a confirmation. The dialog cannot be cancelled by back
     * or by an outside touch, so the user must pick an answer.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Yes finishes this activity. No has no listener, so the dialog just
                        // closes and the form stays as it was.
                        finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}

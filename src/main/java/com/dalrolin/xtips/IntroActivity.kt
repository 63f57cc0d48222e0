package com.dalrolin.xtips

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

/**
 * Walks through five fixed intro steps, then opens SignActivity.
 */
class IntroActivity : AppCompatActivity() {

    /**
     * Index into introSteps; both click handlers keep it within 0 to introSteps.size - 1.
     */
    private var currentStep = 0
    private val introSteps = arrayListOf<IntroStep>()

    @SuppressLint("MissingInflatedId", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)

        // String dosyasından açıklama metinlerini al
        introSteps.add(IntroStep(R.drawable.step1, getString(R.string.step1_description)))
        introSteps.add(IntroStep(R.drawable.step2, getString(R.string.step2_description)))
        introSteps.add(IntroStep(R.drawable.step3, getString(R.string.step3_description)))
        introSteps.add(IntroStep(R.drawable.step4, getString(R.string.step4_description)))
        introSteps.add(IntroStep(R.drawable.step5, getString(R.string.step5_description)))

        val introImageView = findViewById<ImageView>(R.id.introImageView)
        val introTextView = findViewById<TextView>(R.id.introTextView)
        val nextButton = findViewById<Button>(R.id.nextButton)
        val backButton = findViewById<Button>(R.id.backButton)
        val finishButton = findViewById<Button>(R.id.finishButton)

        // Shows step 0 before any click; the buttons start in whatever state the layout gives
        // them.
        updateUI()

        // İleri butonuna tıklama olayı
        nextButton.setOnClickListener {
            // The guard keeps a click on the last step from stepping past the end.
            if (currentStep < introSteps.size - 1) {
                currentStep++
                updateUI()
            }
            // Checked after the increment, so the swap to the finish button happens on the same
            // click that reaches the last step, index 4 with five steps.
            if (currentStep == introSteps.size - 1) {
                // Son adımda ise butonları değiştir
                nextButton.isEnabled = false  // İleri butonunu devre dışı bırak
                nextButton.visibility = View.GONE  // İleri butonunu gizle
                finishButton.visibility = View.VISIBLE  // Bitir butonunu göster
            }
            // After any forward click the step is at least 1, so going back is always possible.
            backButton.visibility = View.VISIBLE // Geri butonu görünür hale getir
        }

        // Geri butonuna tıklama olayı
        backButton.setOnClickListener {
            if (currentStep > 0) {
                currentStep--
                updateUI()
            }
            // Any back click leaves the last step, so Next returns and Finish hides, even when the
            // step was already 0.
            nextButton.isEnabled = true  // İleri butonunu tekrar etkinleştir
            nextButton.visibility = View.VISIBLE  // İleri butonunu göster
            finishButton.visibility = View.GONE  // Bitir butonunu gizle
            if (currentStep == 0) backButton.visibility = View.GONE // İlk adımda geri butonunu gizle
        }

        // Bitir butonuna tıklama olayı
        finishButton.setOnClickListener {
            startActivity(Intent(this@IntroActivity, SignActivity::class.java))
            // Finishing keeps Back in SignActivity from returning to the intro.
            finish()
        }
    }

//declare: private var currentStep = 0: Geçerli adımı izlemek için bir değişken oluşturur. İlk başta sıfır olarak ayarlanır.
//    private val introSteps: Her adım için bir liste oluşturur ve bu adımları IntroStep sınıfıyla saklar. Her adım bir resim ve açıklama içerir.

//findViewById: XML dosyasından belirlenen ID'leri kullanarak gerekli bileşenleri (ImageView, TextView, Button gibi) bulur ve bu bileşenlere erişmek için değişkenlere atar.

// UI güncellemesi: updateUI() fonksiyonu, mevcut adımın resim ve açıklamasını günceller.

// İleri butonu: Kullanıcı ileri butonuna tıkladıysa, currentStep sıfırdan başlar ve bir sonraki adıma geçer.
// Buton durumunu ve görünürlüğünü (visibility) güncelleyerek geçişi yönetir.

// Geri butonu: Eğer kullanıcı ileri geri dönmek isterse, geri butonu adımı bir düşürür.

// Bitir butonu: Son adıma gelindiğinde girişi başlatan Activity'yi başlatır ve mevcut Activity'yi sonlandırır.

    @SuppressLint("SetTextI18n")
    private fun updateUI() {
        // currentStep must be a valid index; an out-of-range value throws here.
        val step = introSteps[currentStep]
        findViewById<ImageView>(R.id.introImageView).setImageResource(step.imageResId)
        findViewById<TextView>(R.id.introTextView).text = step.text
    }
}
